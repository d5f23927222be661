package app.shell;

import kotlin.jvm.internal.Intrinsics;

/**
 * Entrada de la caché de recursos.
 *
 * @param key clave de caché
 * @param url dirección remota del recurso
 * @param type tipo del recurso
 * @param etag cabecera ETag asociada, o null
 * @param size tamaño en bytes
 * @param immutable si el recurso es inmutable
 */
public final class CacheEntry {
    public final String key;
    public final String url;
    public final String type;
    public final String etag;
    public final long size;
    public final boolean immutable;

    /**
     * Only type is checked for null; key, url and etag are stored as given.
     */
    public CacheEntry(String key, String url, String type, String etag, long size, boolean immutable) {
        Intrinsics.checkNotNullParameter(type, "tipo");
        this.key = key;
        this.url = url;
        this.type = type;
        this.etag = etag;
        this.size = size;
        this.immutable = immutable;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CacheEntry)) {
            return false;
        }
        CacheEntry cacheEntry = (CacheEntry) obj;
        // size and immutable are part of equality, so a resized resource counts as a different
        // entry.
        return Intrinsics.areEqual(this.key, cacheEntry.key) && Intrinsics.areEqual(this.url, cacheEntry.url) && Intrinsics.areEqual(this.type, cacheEntry.type) && Intrinsics.areEqual(this.etag, cacheEntry.etag) && this.size == cacheEntry.size && this.immutable == cacheEntry.immutable;
    }

    @Override
    public final int hashCode() {
        // The fields are combined in declaration order with 31 as the multiplier; a null etag
        // contributes 0.
        int iHashCode = (this.type.hashCode() + ((this.url.hashCode() + (this.key.hashCode() * 31)) * 31)) * 31;
        String str = this.etag;
        return Boolean.hashCode(this.immutable) + ((Long.hashCode(this.size) + ((iHashCode + (str == null ? 0 : str.hashCode())) * 31)) * 31);
    }

    @Override
    public final String toString() {
        return "Entrada(clave=" + this.key + ", url=" + this.url + ", tipo=" + this.type + ", etag=" + this.etag + ", tamano=" + this.size + ", inmutable=" + this.immutable + ")";
    }
}
