package com.melnevik.www.net.repository

import com.google.gson.reflect.TypeToken
import com.melnevik.www.net.bean.entity.FileInfo

/**
 * 上传文件的类型
 */
private class UploadFileType : TypeToken<FileInfo?>()
