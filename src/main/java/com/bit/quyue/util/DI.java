package com.bit.quyue.util;

import java.io.File;

/**
 * Download callbacks: progress while running, then the finished file.
 */
public interface DI {
    /**
     * 下载进度
     * @param current 当前进度
     */
    void progress(int current);

    /**
     * 下载完成
     * @param out 下载的文件
     */
    void downSuccess(File out);
}
