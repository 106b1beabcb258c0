package adapter.observer;

import android.database.DataSetObservable;
import android.database.DataSetObserver;

/**
 * Shared data holder that tells its registered observers when its data changes.
 */
public class BaseBean implements DataObservable {

    private final DataSetObservable observable = new DataSetObservable();

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        observable.registerObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        observable.unregisterObserver(observer);
    }

    public void notifyDataSetChanged() {
        observable.notifyChanged();
    }
}
