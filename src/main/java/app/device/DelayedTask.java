/*
 * Single-method callback interface for work run later, visible only within this package.
 */
package app.device;

/**
 * 延时任务接口
 */
interface DelayedTask {
    void invoke();
}
