package app.shell;

import kotlin.jvm.internal.Intrinsics;

/**
 * Versión publicada por el servidor, con su URL de descarga y notas.
 *
 * @param versionCode código numérico de la versión
 * @param name nombre legible para el diálogo
 * @param url dirección de descarga
 * @param fingerprint huella esperada, si viene informada
 * @param notes notas de la versión
 * @param mandatory indica si la actualización es obligatoria
 */
public final class AppVersion {
    public final int versionCode;
    public final String name;
    public final String url;
    public final String fingerprint;
    public final String notes;
    public final boolean mandatory;

    /**
     * Only fingerprint is nullable; equals and hashCode treat the other strings as non-null.
     */
    public AppVersion(int versionCode, String name, String url, String fingerprint, String notes, boolean mandatory) {
        this.versionCode = versionCode;
        this.name = name;
        this.url = url;
        this.fingerprint = fingerprint;
        this.notes = notes;
        this.mandatory = mandatory;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof AppVersion)) {
            return false;
        }
        AppVersion appVersion = (AppVersion) obj;
        // All fields are compared, so two versions with the same code but different notes or URL
        // are not equal.
        return this.versionCode == appVersion.versionCode && Intrinsics.areEqual(this.name, appVersion.name) && Intrinsics.areEqual(this.url, appVersion.url) && Intrinsics.areEqual(this.fingerprint, appVersion.fingerprint) && Intrinsics.areEqual(this.notes, appVersion.notes) && this.mandatory == appVersion.mandatory;
    }

    @Override
    public final int hashCode() {
        // The hash is built with the multiply-by-31 chain over the fields in declaration order,
        // and a null fingerprint contributes 0.
        int iHashCode = (this.url.hashCode() + ((this.name.hashCode() + (Integer.hashCode(this.versionCode) * 31)) * 31)) * 31;
        String str = this.fingerprint;
        return Boolean.hashCode(this.mandatory) + ((this.notes.hashCode() + ((iHashCode + (str == null ? 0 : str.hashCode())) * 31)) * 31);
    }

    @Override
    public final String toString() {
        return "Version(codigo=" + this.versionCode + ", nombre=" + this.name + ", url=" + this.url + ", huella=" + this.fingerprint + ", notas=" + this.notes + ", obligatoria=" + this.mandatory + ")";
    }
}
