// Stand-in for the code-protection library's marker annotation (the library is not here).
package com.bytedance;

public @interface JProtect {
}
