/*
 * Holds the single, eagerly built mapping from local table names to sync entity classes, plus the
 * identifier-quoting Dialect. The private constructor fills the map once. Afterwards it is read
 * through an unmodifiable view, or through get, which finds an entity's tables by comparing class
 * simple names. Insertion order is kept, so iterating the map visits the tables in the order they
 * are registered.
 */
package cn.leapad.valririo.sync.configuration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import cn.leapad.valririo.sync.entity.Entity;
import cn.leapad.valririo.sync.entity.SyncCategory;
import cn.leapad.valririo.sync.entity.SyncChargeRule;
import cn.leapad.valririo.sync.entity.SyncChargeRuleGiftItem;
import cn.leapad.valririo.sync.entity.SyncClientPrintTemplate;
import cn.leapad.valririo.sync.entity.SyncCustomerPointExchangeProduct;
import cn.leapad.valririo.sync.entity.SyncCustomerPointRule;
import cn.leapad.valririo.sync.entity.SyncDiscardReason;
import cn.leapad.valririo.sync.entity.SyncPassProduct;
import cn.leapad.valririo.sync.entity.SyncProducer;
import cn.leapad.valririo.sync.entity.SyncProduct;
import cn.leapad.valririo.sync.entity.SyncProductColorSizeBase;
import cn.leapad.valririo.sync.entity.SyncProductUnit;
import cn.leapad.valririo.sync.entity.SyncPromotionComboGroup;
import cn.leapad.valririo.sync.entity.SyncPromotionCoupon;
import cn.leapad.valririo.sync.entity.SyncRestaurantArea;
import cn.leapad.valririo.sync.entity.SyncRestaurantTable;
import cn.leapad.valririo.sync.entity.SyncRfidProductBinding;
import cn.leapad.valririo.sync.entity.SyncTicketGratuityRuleItem;
import cn.leapad.valririo.sync.entity.SyncUserBusinessTime;
import cn.leapad.valririo.sync.entity.SyncUserOption;
import cn.leapad.valririo.sync.entity.SyncUserTicketTag;
import cn.leapad.valririo.sync.entity.SyncUserTicketTagGroup;
import cn.leapad.valririo.sync.sqlbuilder.Dialect;

/**
 * Which local table each sync entity is copied to, and the local database's dialect (SQLite).
 */
public class SyncConfigurationContainer {
    /**
     * Created when the class loads; getInstance always returns this one object.
     */
    private static final SyncConfigurationContainer INSTANCE = new SyncConfigurationContainer();

    private final MappingCollection mappingCollection = new MappingCollection();
    /**
     * Identifiers are wrapped in double quotes on both sides, as SQLite accepts.
     */
    private final Dialect dialect = new Dialect("\"", "\"");

    private SyncConfigurationContainer() {
        // The key is the local table name exactly as written, mixed case included, e.g.
        // "chargerule" beside "chargeRuleGiftItem". Entries added here are the only ones the
        // container knows.
        map("product", SyncProduct.class);
        map("category", SyncCategory.class);
        map("productUnit", SyncProductUnit.class);
        map("promotionComboGroup", SyncPromotionComboGroup.class);
        map("promotionCoupon", SyncPromotionCoupon.class);
        map("passProduct", SyncPassProduct.class);
        map("customerPointRule", SyncCustomerPointRule.class);
        map("customerPointExchangeProduct", SyncCustomerPointExchangeProduct.class);
        map("rfidproductbinding", SyncRfidProductBinding.class);
        map("userBusinessTime", SyncUserBusinessTime.class);
        map("userTicketTagGroup", SyncUserTicketTagGroup.class);
        map("userTicketTag", SyncUserTicketTag.class);
        map("productColorSizeBase", SyncProductColorSizeBase.class);
        map("discardReason", SyncDiscardReason.class);
        map("producer", SyncProducer.class);
        map("chargerule", SyncChargeRule.class);
        map("chargeRuleGiftItem", SyncChargeRuleGiftItem.class);
        map("clientPrintTemplate", SyncClientPrintTemplate.class);
        map("userOption", SyncUserOption.class);
        map("ticketGratuityRuleItem", SyncTicketGratuityRuleItem.class);
        map("restaurantArea", SyncRestaurantArea.class);
        map("restaurantTable", SyncRestaurantTable.class);
    }

    private void map(String tableName, Class<? extends Entity> entityClass) {
        // A second map call with the same table name would overwrite that entry but keep its first
        // position in the LinkedHashMap.
        mappingCollection.tableEntityClassMapping.put(tableName, entityClass);
    }

    public static SyncConfigurationContainer getInstance() {
        return INSTANCE;
    }

    public MappingCollection getMappingCollection() {
        return mappingCollection;
    }

    public Dialect getDialect() {
        return dialect;
    }

    /** The tables the entity (by simple name) is copied to; empty for an unknown entity. */
    public List<TableMapping> get(String entityName) {
        List<TableMapping> mappings = new ArrayList<>();
        // A linear scan over every entry. One entity class registered under several tables yields
        // one TableMapping per table, in registration order, and each call builds a new list.
        for (Map.Entry<String, Class<? extends Entity>> e : mappingCollection.tableEntityClassMapping.entrySet()) {
            // Matches by simple name only, so entity classes with the same simple name in
            // different packages would both match.
            if (e.getValue().getSimpleName().equals(entityName)) {
                mappings.add(new TableMapping(e.getKey()));
            }
        }
        return mappings;
    }

    public static class MappingCollection {
        /**
         * Private, but the enclosing class can reach it directly, which is how map adds entries.
         */
        private final Map<String, Class<? extends Entity>> tableEntityClassMapping = new LinkedHashMap<>();

        /** Local table name to entity class, in the order the tables are synced. */
        public Map<String, Class<? extends Entity>> getTableEntityClassMapping() {
            // A read-only view, not a copy: callers cannot change it, and it reflects the map as
            // it currently is.
            return Collections.unmodifiableMap(tableEntityClassMapping);
        }
    }

    public static class TableMapping {
        private final String tableName;

        /**
         * Package-private, so TableMapping objects come only from get.
         */
        TableMapping(String tableName) {
            this.tableName = tableName;
        }

        public String getTableName() {
            return tableName;
        }
    }
}
