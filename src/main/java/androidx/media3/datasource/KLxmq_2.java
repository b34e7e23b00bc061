/*
 * Static helper that obtains a DataSource by calling createDataSource_2 on the given factory.
 */
package androidx.media3.datasource;

import androidx.media3.common.util.UnstableApi;

public final class KLxmq_2 {
    @UnstableApi
    public static DataSource upR(HttpDataSource.Factory factory) {
        return factory.createDataSource_2();
    }
}
