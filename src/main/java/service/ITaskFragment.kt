package service

/**
 * 任务标签页：切换到该页时刷新
 */
interface ITaskFragment {
    fun refresh()
}
