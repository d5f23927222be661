package app.shell;

/**
 * Estado del almacén: número de entradas y bytes ocupados.
 *
 * @param fileCount número de recursos guardados
 * @param byteCount bytes ocupados en disco
 */
public final class CacheStats {
    public final int fileCount;

    public final long byteCount;

    public CacheStats(int fileCount, long byteCount) {
        this.fileCount = fileCount;
        this.byteCount = byteCount;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CacheStats)) {
            return false;
        }
        CacheStats cacheStats = (CacheStats) obj;
        return this.fileCount == cacheStats.fileCount && this.byteCount == cacheStats.byteCount;
    }

    @Override
    public final int hashCode() {
        // The constant 268435456 also appears in toString as the cap; it is hashed alongside the
        // two fields and never varies between instances.
        return Long.hashCode(268435456L) + ((Long.hashCode(this.byteCount) + (Integer.hashCode(this.fileCount) * 31)) * 31);
    }

    @Override
    public final String toString() {
        // The cap is printed as a fixed constant and is not a field of the object.
        return "Estadisticas(ficheros=" + this.fileCount + ", bytes=" + this.byteCount + ", tope=268435456)";
    }
}
