package com.torsazo.tickids;

import androidx.core.content.FileProvider;

/**
 * 它为文件路径生成内容URI,以免暴露文件路径
 *
 */
public class TickidsFileProvider extends FileProvider {}
