/*
 * Abstracts access to bundled assets: listing a path, reading one as text, and copying one to a
 * file.
 */
package app.device;

import app.util.TFile;

import java.io.IOException;
import java.util.List;

public interface AssetStore {
    List list(final String path) throws IOException;

    String readText(final String assetPath);

    void copyAsset(final String assetPath, final TFile destination) throws IOException;
}
