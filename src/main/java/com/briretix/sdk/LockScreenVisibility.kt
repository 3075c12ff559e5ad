package com.briretix.sdk

/** 锁屏可见性。 */
public enum class LockScreenVisibility { PUBLIC, TITLE_ONLY, HIDDEN }
