/*
 * Callback receiving each QuariTixInfo that QuariTixManager selects.
 */
package app.quaritix;

import com.evnorix.calcy.gamestats.serverdata.QuariTixInfo;

public interface QuariTixListener {
	public void onQuariTixInfoChanged(QuariTixInfo quariTixInfo);

}
