package com.zm.module.walk.data

class WalkMessage {
    //消息Id
    var id: String? = null

    //消息内容
    var content: String? = null

    //消息标题
    var title: String? = null

    //跳转Url
    var url: String? = null

    //url类型
    var url_type: Int = 1

}
