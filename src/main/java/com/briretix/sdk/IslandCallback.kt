package com.briretix.sdk

/** 动作回传：各回调默认不做任何事，按需覆盖。 */
public abstract class IslandCallback {
    /** 连接状态变化。 */
    public open fun onStateChanged(state: IslandClient.State) {}

    /** 一张卡片的一个按钮被点击。 */
    public open fun onAction(activityId: String, actionId: String) {}

    /** 卡片收到用户提交的回复 [text]。 */
    public open fun onReply(activityId: String, text: String) {}

    /** 用户拖动定位到 [positionMs]。 */
    public open fun onSeek(activityId: String, positionMs: Long) {}

    /** 卡片被用户关闭。 */
    public open fun onDismissed(activityId: String) {}

    /** 卡片被展开。 */
    public open fun onExpanded(activityId: String) {}

    /** 卡片被收起。 */
    public open fun onCollapsed(activityId: String) {}

    /** 卡片结束，[reason] 为结束原因。 */
    public open fun onEnded(activityId: String, reason: EndReason) {}
}
