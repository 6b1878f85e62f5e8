/*
 * Reads product images from the productimage table, keyed by barcode, and picks the cover image
 * shown for a product. queryImages returns the rows that match a raw where clause, sorted by
 * orderIndex. getProductImage filters those rows to covers that have a path and resolves the path
 * through ImageUtil. The single instance is created on first request.
 */
package app.db;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import cn.valririo.www.util.ImageUtil;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductImage;

/**
 * Product images by barcode; the cover image is the one shown for a product.
 */
public class ProductImageHelper extends BaseDao {
    private static ProductImageHelper instance;

    private ProductImageHelper() {
        tableName = "productimage";
    }

    public static synchronized ProductImageHelper getInstance() {
        if (instance == null) {
            instance = new ProductImageHelper();
        }
        return instance;
    }

    @Override
    public boolean createTable() {
        db.execSQL("CREATE TABLE IF NOT EXISTS productimage (id INTEGER PRIMARY KEY AUTOINCREMENT,userId INTEGER,uid BIGINT(19) NOT NULL,barcode TEXT,isCover INT(2) DEFAULT 0,path TEXT,orderIndex INT,UNIQUE(uid));");
        return true;
    }

    /** The product's cover image with a path (the last one stored), its path resolved; or null. */
    public SdkProductImage getProductImage(SdkProduct sdkProduct) {
        SdkProductImage cover = null;
        // Because queryImages sorts by orderIndex, the loop keeps the cover with a non-empty path
        // and the highest orderIndex. Covers without a path are skipped.
        for (SdkProductImage image : queryImages("barcode=? AND isCover=?", new String[]{sdkProduct.getBarcode(), "1"})) {
            if (image.getPath() != null && !image.getPath().isEmpty()) {
                // Every qualifying cover has its path resolved, but only the last one is returned.
                image.setPath(ImageUtil.resolvePath(image.getPath()));
                cover = image;
            }
        }
        return cover;
    }

    public List<SdkProductImage> queryImages(String where, String[] args) {
        List<SdkProductImage> images = new ArrayList<>();
        // Sorting by orderIndex fixes which cover getProductImage returns when a barcode has
        // several.
        Cursor cursor = db.query(tableName, null, where, args, null, null, "orderIndex");
        while (cursor.moveToNext()) {
            SdkProductImage image = new SdkProductImage();
            image.setUid(cursor.getLong(cursor.getColumnIndexOrThrow("uid")));
            image.setBarcode(cursor.getString(cursor.getColumnIndexOrThrow("barcode")));
            image.setIsCover(cursor.getInt(cursor.getColumnIndexOrThrow("isCover")));
            image.setPath(cursor.getString(cursor.getColumnIndexOrThrow("path")));
            image.setOrderIndex(cursor.getInt(cursor.getColumnIndexOrThrow("orderIndex")));
            images.add(image);
        }
        cursor.close();
        return images;
    }
}
