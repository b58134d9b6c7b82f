package utils.download

import android.annotation.SuppressLint
import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import com.zm.common.util.CryptoUtils
import com.zm.common.util.LogUtils
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.util.Locale

class DownloadApkUtils private constructor(builder: Builder) {
    private var context: Context
    private var url: String
    private var fileName: String
    private var listener: DownloadListener? = null
    private var downloadManager: DownloadManager? = null
    private var downloadId: Long = 0

    // 保存最终下载到的Uri，供 MD5 校验使用
    private var apkUri: Uri? = null
    private var retryCount: Int = 0 // MD5 校验失败后的重试次数

    /**
     * 对外的链式API --> Builder
     */
    class Builder {
        lateinit var mContext: Context
        lateinit var url: String

        fun withContext(context: Context): Builder {
            this.mContext = context
            return this
        }

        fun withUrl(url: String): Builder {
            this.url = url
            return this
        }

        fun build(): DownloadApkUtils {
            require(this::mContext.isInitialized) { "mContext 不能为null" }
            require(this::url.isInitialized) { "url 不能为null" }
            return DownloadApkUtils(this)
        }
    }

    /**
     * 对外的链式API --> 设置监听器
     * @param listener
     */
    fun setListener(listener: DownloadListener) {
        this.listener = listener
    }

    /**
     * 核心 --> 执行下载逻辑
     */
    private fun startDownload() {

        // 1、创建下载请求
        val request = DownloadManager.Request(Uri.parse(url))
        // 设置是否支持开启漫游，默认是true
        request.setAllowedOverRoaming(false)
        // 设置下载时是否通知，默认在下载中或者下载完成时都通知
        request.setNotificationVisibility(
            DownloadManager.Request.VISIBILITY_HIDDEN
        )
        request.setVisibleInDownloadsUi(false)

        // 设置下载文件的保存位置：应用外部私有目录下的 Download 文件夹
        val file = File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), fileName)
        request.setDestinationUri(Uri.fromFile(file))

        // 2、创建下载任务
        if (downloadManager == null) {
            downloadManager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        }
        // 确保重复下载时不会叠加多个 Receiver
        if (retryCount != 0) {
            try {
                context.unregisterReceiver(downloadReceiver)
            } catch (e: Exception) {}
        }
        context.registerReceiver(downloadReceiver, IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE))
        downloadId = downloadManager?.enqueue(request) ?: 0
        if (retryCount == 0) {
            listener?.onStart()
        }
    }

    /**
     * 下载完毕广播接收器
     */
    private val downloadReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            queryDownloadStatus()
        }
    }

    /***
     * 查询下载状态
     */
    @SuppressLint("Range") private fun queryDownloadStatus() {
        val query = DownloadManager.Query()
        query.setFilterById(downloadId)
        val c = downloadManager?.query(query)
        c?.use { cursor ->
            if (cursor.moveToFirst()) {
                val status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))
                if (status == DownloadManager.STATUS_SUCCESSFUL) {
                    // 成功 --> 安装应用
                    apkUri = downloadManager?.getUriForDownloadedFile(downloadId)
                    if (verifyMd5().not()) {
                        handleMd5Failure()
                        return@use
                    }
                    listener?.onDownloadFinish()
                    if (null!= apkUri){
                        installApk(context, apkUri!!)
                    }
                    context.unregisterReceiver(downloadReceiver)
                } else if (status == DownloadManager.STATUS_FAILED) {
                    // 失败 --> 取消广播
                    listener?.onDownloadFail()
                    context.unregisterReceiver(downloadReceiver)
                }
            }
        }
    }

    /***
     * 安装新的 APK 应用
     */
    private fun installApk(context: Context, apkUri: Uri) {
        try {
            var apkPath = resolveFilePath(context, apkUri)
            makeExecutable(apkPath)
            val intent = Intent(Intent.ACTION_VIEW)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            } else {
                intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            }
            context.startActivity(intent)
            listener?.onInstall()
        } catch (e: Exception) {
            listener?.onDownloadFail(500, "安装失败")
        }
    }

    /**
     * 解决：Fail to set permissions 问题
     * @param absolutePath
     */
    private fun makeExecutable(absolutePath: String) {
        val command = "chmod 777 $absolutePath" // 命令
        val runtime = Runtime.getRuntime()
        try {
            runtime.exec(command)
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    private fun resolveFilePath(context: Context, apkUri: Uri?): String {
        val filePath = apkUri?.let {
            when (it.scheme) {
                null -> it.path
                "content" -> {
                    try {
                        context.contentResolver.query(it, arrayOf(MediaStore.Images.Media.DATA), null, null, null)
                            ?.use { innerCursor ->
                                if (innerCursor.moveToFirst()) {
                                    val index = innerCursor.getColumnIndex(MediaStore.Images.Media.DATA)
                                    index.takeIf { idx -> idx > -1 }?.let { idx -> innerCursor.getString(idx) }
                                } else {
                                    null
                                }
                            }
                    } catch (e: Throwable) {
                        LogUtils.tag("DownloadApkUtils").d(e)
                        null
                    }
                }
                "file" -> it.path
                else -> {
                    ""
                }
            }
        }
        return filePath ?: ""
    }

    /***
     * 提供外部调用的执行方法
     */
    fun start() {
        startDownload()
    }

    /***
     * 校验下载文件MD5（从URL参数md5读取期望值）
     */
    private fun verifyMd5(): Boolean {
        val uri = Uri.parse(url)
        val expectedMd5 = if (uri == null || !uri.isHierarchical) null else uri.getQueryParameter("md5")
        if (expectedMd5.isNullOrEmpty()) return true

        // 计算真实文件的路径
        val filePath = resolveFilePath(context, apkUri)
        val file = File(filePath)
        if (!file.exists()) return false
        val actualMd5 = CryptoUtils.HASH.md5(FileInputStream(file))
        return expectedMd5.lowercase(Locale.CHINA) == actualMd5.lowercase(Locale.CHINA)
    }

    /***
     * 处理 MD5 校验失败的具体逻辑
     */
    private fun handleMd5Failure() {
        if (retryCount == 2) {
            // 彻底失败，取消接收器、重置计数
            try {
                context.unregisterReceiver(downloadReceiver)
            } catch (e: Exception) {}
            retryCount = 0
            listener?.onDownloadFail(500, "MD5校验失败")
        } else {
            // 未达到重试上限：计数+1，删除刚下载的不一致文件
            retryCount++
            // 删除错误的apk
            try {
                val filePath = resolveFilePath(context, apkUri)
                val file = File(filePath)
                if (file.exists()) file.delete()
                // 重新发起下载
                startDownload()
            } catch (e: Exception) {
                // 无法重新下载，按彻底失败处理
                retryCount = 2
                handleMd5Failure()
                return
            }
            // 回调重试失败
            listener?.onRetryFail(500, retryCount, "MD5校验失败")
        }
    }

    /***
     * 内部构造方法，用于通过 Builder 设置相关参数
     */
    init {
        this.context = builder.mContext
        this.url = builder.url
        this.fileName = if (this.url.contains("?")) {
            val tempUrl = this.url.substring(0, this.url.indexOf("?"))
            tempUrl.substring(tempUrl.lastIndexOf("/") + 1, tempUrl.length)
        } else {
            this.url.substring(this.url.lastIndexOf("/") + 1, this.url.length)
        }
    }
}
