package com.briretix.sdk

/** 按钮的样式。 */
enum class ButtonStyle { NORMAL, PRIMARY, DESTRUCTIVE }
