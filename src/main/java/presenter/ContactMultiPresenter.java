package presenter;

/**
 * 公文详情页：详情数据加载完成后由页面继续填充各自的字段。
 */
public interface ContactMultiPresenter {

    void onDetailLoaded();
}
