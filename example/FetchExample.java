import com.yandex.metrica.networktasks.api.CacheControlHttpsConnectionPerformer;

import javax.net.ssl.SSLSocketFactory;

/**
 * Fetches a URL with an optional old ETag and prints which callback fired.
 * Run after `mvn -q compile`: java -cp target/classes example/FetchExample.java URL [OLD_ETAG]
 */
public class FetchExample {
    public static void main(String[] args) {
        String oldETag = args.length > 1 ? args[1] : "";
        CacheControlHttpsConnectionPerformer performer =
                new CacheControlHttpsConnectionPerformer((SSLSocketFactory) SSLSocketFactory.getDefault());
        performer.performRequest(args[0], new CacheControlHttpsConnectionPerformer.Client() {
            @Override
            public String getOldETag() {
                return oldETag;
            }

            @Override
            public void onResponse(String eTag, byte[] body) {
                System.out.println("onResponse: ETag " + eTag + ", " + body.length + " bytes");
            }

            @Override
            public void onNotModified() {
                System.out.println("onNotModified");
            }

            @Override
            public void onError() {
                System.out.println("onError");
            }
        });
    }
}
