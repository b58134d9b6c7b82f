package com.zm.common.util

import java.io.InputStream
import java.io.OutputStream

object IOUtils {

    /** 把输入流全部写入输出流，返回字节数 */
    fun copy(input: InputStream, output: OutputStream): Long {
        return input.copyTo(output)
    }
}
