/*
 * Stores product images grouped by spu and finds the cover image for a product. findCoverImage
 * filters rows through queryImages, which reads each row by position into an SdkProductSpuImage.
 * createTable assigns db, so it must run before either lookup.
 */
package app.db;

import android.database.Cursor;

import cn.valririo.www.util.ImageUtil;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductSpuImage;

import java.util.LinkedList;
import java.util.List;

public class ProductSpuImageTable extends BaseDao {

    private static ProductSpuImageTable instance;

    private ProductSpuImageTable() {
        tableName = "productspuimage";
    }

    public static synchronized ProductSpuImageTable getInstance() {
        if (instance == null) {
            instance = new ProductSpuImageTable();
        }

        return instance;
    }

    @Override
    public boolean createTable() {
        db = DatabaseHelper.getDatabase();
        // UNIQUE(uid) keeps one row per image uid, and the column order here is the order
        // queryImages reads by position.
        String sql = "CREATE TABLE IF NOT EXISTS productspuimage ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "userId INTEGER,"
                + "uid INTEGER,"
                + "spu TEXT,"
                + "isCover INTEGER,"
                + "path TEXT,"
                + "orderIndex INTEGER,"
                + "createdDatetime TEXT,"
                + "updatedDatetime TEXT,"
                + "UNIQUE(uid));";
        db.execSQL(sql);
        return true;
    }

    /**
     * Looks up images whose spu equals the product's getAttribute4 value and whose isCover is 1.
     * Among them it keeps the last one with a non-empty path, in query order. For example, covers
     * with paths "", "a.jpg" and "b.jpg" give the "b.jpg" image. Returns null when no candidate
     * has a path.
     */
    public SdkProductSpuImage findCoverImage(SdkProduct sdkProduct) {
        List<SdkProductSpuImage> productSpuImages = queryImages("spu=? AND isCover=?", new String[]{sdkProduct.getAttribute4(), "1"});
        SdkProductSpuImage productSpuImage = null;
        if (productSpuImages.size() > 0) {
            for (SdkProductSpuImage spuImage : productSpuImages) {
                if (spuImage.getPath() != null && !spuImage.getPath().equals("")) {
                    // The path is resolved through ImageUtil on every candidate, including ones a
                    // later row replaces, and the object itself is changed.
                    spuImage.setPath(ImageUtil.resolvePath(spuImage.getPath()));
                    productSpuImage = spuImage;
                }
            }
        }

        return productSpuImage;
    }

    /**
     * Columns are read by position 1 to 8, in the order createTable declares them, with id at 0
     * skipped. A null cursor or no matching rows gives an empty list.
     */
    public List<SdkProductSpuImage> queryImages(String sql, String[] args) {
        List<SdkProductSpuImage> result = new LinkedList<>();

        Cursor cursor = db.query("productspuimage", null, sql, args, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    int userId = cursor.getInt(1);
                    long uid = cursor.getLong(2);
                    String spu = cursor.getString(3);
                    int isCover = cursor.getInt(4);
                    String path = cursor.getString(5);
                    int orderIndex = cursor.getInt(6);
                    String createdDatetime = cursor.getString(7);
                    String updatedDatetime = cursor.getString(8);
                    SdkProductSpuImage sdkProductSpuImage = new SdkProductSpuImage(userId, uid, spu, isCover, path, orderIndex, createdDatetime, updatedDatetime);

                    result.add(sdkProductSpuImage);
                    cursor.moveToNext();
                }
            }

            cursor.close();
        }

        return result;
    }
}
