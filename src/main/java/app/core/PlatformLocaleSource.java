package app.core;

import android.os.LocaleList;

import java.util.Locale;

/**
 * LocaleSource backed by the platform LocaleList (API 24+); equality, hash code and text are
 * those of the wrapped list.
 */
public final class PlatformLocaleSource implements LocaleSource {
    public final LocaleList localeList;

    public PlatformLocaleSource(LocaleList localeList) {
        this.localeList = localeList;
    }

    @Override
    public Locale get(int index) {
        return localeList.get(index);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof PlatformLocaleSource && localeList.equals(((PlatformLocaleSource) other).localeList);
    }

    @Override
    public int hashCode() {
        return localeList.hashCode();
    }

    @Override
    public String toString() {
        return localeList.toString();
    }
}
