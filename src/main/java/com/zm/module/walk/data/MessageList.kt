package com.zm.module.walk.data

class MessageList {
    var list: List<WalkMessage>? = null
}
