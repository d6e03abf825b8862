package com.ms.assistantcore.nw.model

/**
 * One question and its answer in a session; the property names match the JSON keys. bot_msg
 * grows while the answer streams in, and id is 0 until the server has stored the message.
 */
data class Message(val id: Int, val user_msg: String?, val bot_msg: String?)
