package est.map.tileprovider;

import android.graphics.Point;
import android.graphics.drawable.Drawable;

import est.map.data.TileCoord;

import java.util.Map;

/**
 * Cache for zooms other than the current and previous ones. It stores nothing, reports nothing
 * cached, and ignores viewport changes and clears, so such tiles are loaded but never kept.
 */
class EstTileProvider$EstTileCashGarbage extends EstTileCash {
  final EstTileProvider provider;

  EstTileProvider$EstTileCashGarbage(EstTileProvider tileProvider) {
    this.provider = tileProvider;
  }

  @Override
  public void setViewport(int size, Point min, Point max, int zoom) {
  }

  @Override
  public Drawable getTile(TileCoord key) {
    return null;
  }

  @Override
  public boolean putTile(TileCoord key, Drawable value, boolean inViewport) {
    return false;
  }

  @Override
  public boolean containsTile(TileCoord key) {
    return false;
  }

  @Override
  protected boolean removeEldestEntry(Map.Entry<TileCoord, Drawable> eldest) {
    return false;
  }

  @Override
  public void clear() {
  }
  @Override
  public Drawable removeTile(Object key) {
  	return null;
  }
  @Override
  public Drawable remove(Object key) {
  	return null;
  }	  
}
