package com.zenbevio.exit;

// 结束进程
final class ExitHelper$1 implements Runnable {
    @Override
    public void run() {
        System.exit(0);
    }
}
