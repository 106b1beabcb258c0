package cn.welravia.common.base;

/**
 * 异步动作的回调：动作以 action 名称和参数回报结果，并把自己登记为可取消的。
 */
public interface ICallBack {

    void call(String action, Object... args);

    void addCancelable(ICancelable cancelable);
}
