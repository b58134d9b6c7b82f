/*
 * Cache helpers: clearCache empties the current activity's cache directory through
 * deleteRecursively, and getFormattedSize totals a folder with getFolderSize and renders the total
 * with formatSize.
 */
package com.XJ.module.mine.helper

import android.content.Context
import com.zm.common.BaseActivity
import java.io.File
import java.math.BigDecimal

class FileSizeUtils {
    companion object {
        /**
         * The context argument is unused; the directory comes from BaseActivity.activity.
         */
        fun clearCache(context: Context) {
            //清除内部存储
            val cacheDir = BaseActivity.activity.cacheDir
            deleteRecursively(cacheDir)
        }

        /**
         * Deletes files only, so every directory, including the one passed in, is kept. A missing
         * path or a plain file is left untouched.
         */
        fun deleteRecursively(directory: File) {
            if (directory.exists() && directory.isDirectory) {
                for (item in directory.listFiles()) {
                    if (item.isDirectory) {
                        deleteRecursively(item)
                    } else {
                        item.delete()
                    }
                }
            }
        }

        fun getFormattedSize(file: File): String {
            val byteSize = getFolderSize(file)
            return formatSize(byteSize)
        }

        /**
         * Sums file lengths recursively. If listing throws, for example on a plain file, the
         * caught exception leaves the sum at what was counted so far, which is 0 for a plain file.
         */
        fun getFolderSize(file: File): Long {
            var size: Long = 0
            try {
                val fileList = file.listFiles()
                for (i in fileList.indices) {
                    // 如果下面还有文件
                    size += if (fileList!![i].isDirectory) {
                        getFolderSize(fileList[i])
                    } else {
                        fileList[i].length()
                    }
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            }

            return size
        }

        /**
         * Uses the largest unit whose value is at least 1 and rounds half up to two places. For
         * example, 1536 bytes gives 1.5 KB, shown as "1.50 KB". Anything under 1 MB, including 0,
         * is shown in KB.
         */
        fun formatSize(size: Long): String {
            val kiloByte = size / 1024.0
            val megaByte = kiloByte / 1024
            if (megaByte < 1) {
                return BigDecimal(kiloByte.toString()).setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + " KB"
            }

            val gigaByte = megaByte / 1024
            if (gigaByte < 1) {
                return BigDecimal(megaByte.toString()).setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + " MB"
            }

            val teraBytes = gigaByte / 1024
            if (teraBytes < 1) {
                return BigDecimal(gigaByte.toString()).setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + " GB"
            }

            return BigDecimal(teraBytes).setScale(2, BigDecimal.ROUND_HALF_UP)
                .toPlainString() + " TB"
        }
    }
}
