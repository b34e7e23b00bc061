package com.yandex.metrica.networktasks.api;

import java.util.List;

/**
 * Forms the URL of each attempt: the hosts are tried in order, each followed by the same path.
 */
public class FullUrlFormer {
    private final List<String> hosts;
    private final String path;
    private int attempt = -1;
    private String url;

    public FullUrlFormer(List<String> hosts, String path) {
        this.hosts = hosts;
        this.path = path;
    }

    /**
     * The first call selects the first host.
     */
    public void moveToNextAttempt() {
        attempt++;
    }

    public void buildFullUrl() {
        this.url = hosts.get(attempt) + path;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Whether a host remains after the current one.
     */
    public boolean hasMoreHosts() {
        return attempt + 1 < hosts.size();
    }
}
