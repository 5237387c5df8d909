package cn.quavotia.listener;

/**
 * 选项回调：type 为选项类别，value 为所选的值。
 */
public interface CallbackListener<T> {
    void select(int type, T value);
}
