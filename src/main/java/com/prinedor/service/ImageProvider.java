package com.prinedor.service;

import android.support.v4.content.FileProvider;

/**
 * 自定义FileProvider  允许多个provider
 */
public class ImageProvider extends FileProvider {
}
