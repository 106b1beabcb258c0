/*
 * Lets a data source accept and release Android DataSetObserver listeners.
 */
package adapter.observer;

import android.database.DataSetObserver;

public interface DataObservable {
    void registerDataSetObserver(DataSetObserver observer);

    void unregisterDataSetObserver(DataSetObserver observer);
}
