/*
 * Shows an input panel for one product's quantity, unit price and purchase amount, and hands the
 * edited product back as a ProductSelectedEvent on the bus. newInstance stores the product and
 * list position as arguments. onCreateView reads them back, and bindProduct picks the working
 * unit, then the views are filled and text watchers keep price, amount and quantity consistent. A
 * posted runnable then attaches the shared number keyboard, whose action listener writes quantity,
 * price and unit into the product, optionally converts to the base unit, closes the panel and
 * posts the event. The panel, the unit popup and the keyboard listener all read and write
 * selectedUnit and the three input views.
 */
package cn.valririo.www.valririo_pos_android_new.activity.product;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import scale.CountListener;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.Product;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.ProductSelectedEvent;
import cn.valririo.www.valririo_pos_android_new.activity.comm.AppendNumberKeyboard;
import cn.valririo.www.valririo_pos_android_new.aiDiningCar.R;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.view.AppPopupWindow;
import cn.valririo.www.valririo_pos_android_new.view.ValririoDialogTitleBar;
import cn.valririo.www.util.ImageUtil;
import cn.valririo.www.util.ConfigUtil;
import cn.valririo.www.util.NumberUtil;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductImage;
import cn.valririo.www.vo.SdkProductUnit;

import com.android.volley.toolbox.NetworkImageView;

import dimen.ResourceUtil;

import api.ApiConfig;

import checkout.stock.StockChecker;

import app.db.ProductImageHelper;
import app.db.ProductDataManager;

import ram.AppState;
import ram.CurrencyConstants;

import cashier.CashierState;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

public class PopFlowInputFragment extends BaseFragment {
    /**
     * Assigned only inside the runnable posted from onCreateView, so it is null until that runs;
     * onKeyDown and the root tap check for null.
     */
    private AppendNumberKeyboard numberKeyboard;
    private Product product;
    private SdkProduct sdkProduct;
    /**
     * Quantity taken from the product in bindProduct; null makes onCreateView start from stock or
     * zero instead.
     */
    private BigDecimal qty;
    /**
     * Read from the arguments and echoed back unchanged in the posted event.
     */
    private int position = -1;
    /**
     * Set from an auth check; it decides whether real stock is shown and whether stock seeds the
     * starting quantity.
     */
    private boolean showStock = false;
    /**
     * Created only when a scale is configured for a weighed product outside mode 5, and released
     * in onDestroyView.
     */
    private CountListener weightController = null;

    @BindView(R.id.title_rl)
    ValririoDialogTitleBar title_rl;
    @BindView(R.id.root_ll)
    LinearLayout rootLl;

    @BindView(R.id.picture_iv)
    NetworkImageView pictureIv;
    @BindView(R.id.barcode_tv)
    TextView barcodeTv;
    @BindView(R.id.name_tv)
    TextView nameTv;
    @BindView(R.id.stock_tv)
    TextView stockTv;

    @BindView(R.id.current_price_ll)
    LinearLayout currentPriceLl;
    @BindView(R.id.current_stock_ll)
    LinearLayout currentStockLl;
    @BindView(R.id.amount_yuan_tv)
    TextView amountYuanTv;
    @BindView(R.id.price_tv)
    AppCompatTextView priceTv;
    @BindView(R.id.current_stock_tv)
    AppCompatTextView qtyTv;

    @BindView(R.id.keyboard_ll)
    FrameLayout keyboardLl;

    @BindView(R.id.qty_title_tv)
    TextView qty_title_tv;

    @BindView(R.id.purchase_amount_tv)
    TextView purchaseAmountTv;
    @BindView(R.id.purchase_amount_ll)
    LinearLayout purchaseAmountLl;

    @BindView(R.id.unit_iv)
    ImageView unitIv;
    @BindView(R.id.unit_tv)
    TextView unitTv;
    @BindView(R.id.unit_ll)
    LinearLayout unitLl;
    /**
     * Replaced by a new window on every showUnitPopup call that isn't blocked by the showing
     * check.
     */
    private PopupWindow unitPopup;
    private List<SdkProductUnit> units;
    /**
     * Unit that the quantity and price fields are currently expressed in; the popup, the keyboard
     * listener and convertToBaseUnit all read it.
     */
    private SdkProductUnit selectedUnit;

    public PopFlowInputFragment() {
        fragmentType = 1;
    }

    /**
     * Use this rather than the constructor: onCreateView calls getArguments() and reads "product"
     * and "position" from it without a null check.
     */
    public static PopFlowInputFragment newInstance(Product product, int position) {
        PopFlowInputFragment dialogInputFragment = new PopFlowInputFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("product", product);
        bundle.putInt("position", position);
        dialogInputFragment.setArguments(bundle);
        return dialogInputFragment;
    }

    /**
     * Mode 5 uses the product's request unit, every other mode its base unit; if that returns
     * null, bindProduct falls back to the base unit afterwards.
     */
    private void selectDefaultUnit() {
        if (AppState.sellingData.mode == 5) {
            selectedUnit = sdkProduct.getRequestUnit();
        } else {
            selectedUnit = sdkProduct.getBaseUnit();
        }
    }

    /**
     * 加载封面图片
     *
     * @param pictureView NetworkImageView
     */
    private void loadCoverImage(final NetworkImageView pictureView, String barcode) {
        ProductImageHelper productImageHelper = ProductImageHelper.getInstance();

        SdkProductImage productImage = null;
        // Only rows flagged as cover for this barcode are fetched.
        List<SdkProductImage> coverImages = productImageHelper.queryImages("barcode=? AND isCover=?", new String[]{barcode, "1"});
        if (coverImages.size() > 0) {
            // Each cover with a non-empty path has its path resolved in place and replaces the
            // previous pick, so with several covers the last one in the list wins.
            for (SdkProductImage coverImage : coverImages) {
                if (!TextUtils.isEmpty(coverImage.getPath())) {
                    coverImage.setPath(ImageUtil.resolvePath(coverImage.getPath()));
                    productImage = coverImage;
                }
            }
        }

        // With no usable cover the URL is cleared, leaving the view to show the default image set
        // below.
        if (productImage != null && productImage.getPath() != null) {
            // 显示正常图片
            pictureView.setImageUrl(ApiConfig.getImageUrlPrefix() + productImage.getPath(), ManagerApp.getImageLoader());
        } else {
            // 无网络图片
            pictureView.setImageUrl(null, ManagerApp.getImageLoader());
        }

        // The same placeholder is used both while loading and after a load error.
        pictureView.setDefaultImageResId(ResourceUtil.getDefaultImageRes(true));
        pictureView.setErrorImageResId(ResourceUtil.getDefaultImageRes(true));
    }

    /**
     * 显示单位下拉
     */
    private void showUnitPopup() {
        // Prevents stacking a second popup over one already open.
        if (unitPopup != null && unitPopup.isShowing()) {
            return;
        }

        unitPopup = new AppPopupWindow(getActivity());

        View contentV = View.inflate(getActivity(), R.layout.pop_discard_reason_selector, null);
        ListView unitLv = contentV.findViewById(R.id.reason_list);
        UnitAdapter adapter = new UnitAdapter();
        unitLv.setAdapter(adapter);
        unitLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Falls back to the request unit so the old uid can still be read before the
                // reassignment below.
                if (selectedUnit == null) {
                    selectedUnit = sdkProduct.getRequestUnit();
                }
                //旧的单位uid
                Long oldUnitUid = selectedUnit.getSyncProductUnit().getUid();
                selectedUnit = units.get(position);

                //更新秤显示的单位
                if (weightController != null) {
                    // Keeps the scale's displayed unit in step with the chosen one.
                    weightController.setUnitName(selectedUnit.getSyncProductUnit().getName());
                }

                //新的单位uid
                Long exchangeUnitUid = selectedUnit.getSyncProductUnit().getUid();
                // The price typed for the old unit is converted to the new unit; the quantity text
                // is left as it is.
                BigDecimal price = NumberUtil.parseDecimal(priceTv.getText().toString());
                price = sdkProduct.getConvertUnitBuyPrice(oldUnitUid, exchangeUnitUid, price);

                //更新单位文字、价格
                unitTv.setText(selectedUnit.getSyncProductUnit().getName());
                // Setting the price fires purchaseAmountWatcher, so the amount is recalculated
                // from the new price and current quantity.
                priceTv.setText(NumberUtil.formatAmount(price));

                //关闭弹窗
                if (null != unitPopup && unitPopup.isShowing()) {
                    unitPopup.dismiss();
                }
            }
        });

        unitPopup.setContentView(contentV);
        unitPopup.setWidth(ResourceUtil.dpToPx(180));
        unitPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        unitPopup.setBackgroundDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.white_rect));
        // Touching outside the popup dismisses it without changing the unit.
        unitPopup.setOutsideTouchable(true);

        unitPopup.showAsDropDown(unitLl);
    }

    /**
     * Reads the units field directly, so it reflects whatever list bindProduct last loaded.
     */
    class UnitAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return units.size();
        }

        @Override
        public Object getItem(int position) {
            return units.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), R.layout.adapter_text, null);
            }

            // The holder is kept in the view tag; a fresh holder starts at position -1, so it is
            // always bound on first use.
            UnitViewHolder unitViewHolder = (UnitViewHolder) convertView.getTag();
            if (unitViewHolder == null) {
                unitViewHolder = new UnitViewHolder(convertView);
            }

            // A recycled view already showing this position skips rebinding.
            if (unitViewHolder.position != position) {
                unitViewHolder.bindPosition(position);
                convertView.setTag(unitViewHolder);
            }

            return convertView;
        }
    }

    class UnitViewHolder {
        TextView nameTv;
        int position = -1;

        UnitViewHolder(View convertView) {
            nameTv = convertView.findViewById(R.id.text_tv);
        }

        void bindPosition(int position) {
            SdkProductUnit unit = units.get(position);
            nameTv.setText(unit.getSyncProductUnit().getName());

            this.position = position;
        }
    }

    /**
     * 将数量和价格 按照基础单位模式
     */
    private void convertToBaseUnit(Product p) {
        // Base units need no change. Otherwise quantity scales by selected exchange quantity over
        // base exchange quantity; e.g. selected 12, base 1, qty 2 gives 2 × 12.000000000 = 24. The
        // price is converted from the selected unit to the base unit, and the unit name and uid
        // are overwritten with the base unit's.
        if (!selectedUnit.isBase()) {
            //旧的单位uid
            Long oldUnitUid = selectedUnit.getSyncProductUnit().getUid();
            //获取基础单位
            SdkProductUnit baseUnit = p.getSdkProduct().getBaseUnit();
            p.setProductUnitName(baseUnit.getSyncProductUnit().getName());
            p.setProductUnitUid(baseUnit.getSyncProductUnit().getUid());

            //基础单位uid
            Long exchangeUnitUid = baseUnit.getSyncProductUnit().getUid();
            // Reads the price from the view, which the keyboard listener has just copied into the
            // product as well.
            BigDecimal price = NumberUtil.parseDecimal(priceTv.getText().toString());
            price = sdkProduct.getConvertUnitBuyPrice(oldUnitUid, exchangeUnitUid, price);

            // The ratio is kept to 9 decimals with half-even rounding; a base exchange quantity of
            // zero makes divide throw ArithmeticException.
            BigDecimal qty = p.getQty().multiply(selectedUnit.getExchangeQuantity().divide(baseUnit.getExchangeQuantity(), 9, RoundingMode.HALF_EVEN));
            p.setQty(qty);
            p.getSdkProduct().setBuyPrice(price);
        }
    }

    /**
     * A visible keyboard gets the key first; if it doesn't consume it, Back closes the panel and
     * anything else goes to the base class.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (null != numberKeyboard && numberKeyboard.isVisible() && numberKeyboard.handleKeyCode(keyCode)) {
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            getActivity().onBackPressed();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Row taps choose which view the keyboard types into and mark only that row as activated; the
     * keyboard must already be attached for these branches.
     */
    @OnClick({R.id.root_ll, R.id.current_stock_ll, R.id.current_price_ll, R.id.purchase_amount_ll, R.id.unit_ll, R.id.close_ib})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.close_ib:
                getActivity().onBackPressed();
                break;
            case R.id.root_ll:
                // Tapping the background sends Enter to the keyboard, which reaches its action
                // listener like a confirm key.
                if (null != numberKeyboard && numberKeyboard.isVisible()) {
                    numberKeyboard.handleKeyCode(KeyEvent.KEYCODE_ENTER);
                }
                break;
            case R.id.current_stock_ll:
                numberKeyboard.setInputView(qtyTv);
                currentStockLl.setActivated(true);
                currentPriceLl.setActivated(false);
                purchaseAmountLl.setActivated(false);
                break;
            case R.id.current_price_ll:
                // Editing the price or the amount needs this permission; without it a toast is
                // shown and the keyboard target is unchanged.
                if (!AppState.hasAuth(1350603183915852799L)) {
                    showToast(R.string.no_edit_jurisdiction);
                    return;
                }
                numberKeyboard.setInputView(priceTv);
                currentStockLl.setActivated(false);
                currentPriceLl.setActivated(true);
                purchaseAmountLl.setActivated(false);
                break;
            case R.id.purchase_amount_ll:
                if (!AppState.hasAuth(1350603183915852799L)) {
                    showToast(R.string.no_edit_jurisdiction);
                    return;
                }
                numberKeyboard.setInputView(purchaseAmountTv);
                currentStockLl.setActivated(false);
                currentPriceLl.setActivated(false);
                purchaseAmountLl.setActivated(true);
                break;
            case R.id.unit_ll:
                showUnitPopup();
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_flow_input, container, false);
        // Views must be bound before initViews and the code below touch them.
        ButterKnife.bind(this, rootView);

        initViews();

        showStock = AppState.hasAuth(1369619075620456481L);

        Bundle bundle = getArguments();
        product = (Product) bundle.getSerializable("product");
        position = bundle.getInt("position");
        // Sets product, sdkProduct, qty, units and selectedUnit, which everything after this
        // depends on.
        bindProduct(product);

        // 单位控件显示
        if (units.size() != 0 && selectedUnit != null) {
            unitTv.setText(selectedUnit.getSyncProductUnit().getName());
            unitLl.setVisibility(View.VISIBLE);
            if (units.size() == 1) {
                unitLl.setEnabled(false);
                unitIv.setVisibility(View.GONE);
            }
        } else {
            unitLl.setVisibility(View.GONE);
        }

        loadCoverImage(pictureIv, sdkProduct.getBarcode());
        barcodeTv.setText(sdkProduct.getBarcode());
        amountYuanTv.setText(CurrencyConstants.symbol);
        nameTv.setText(CashierState.getDisplayName(sdkProduct, true));

        if (showStock) {
            // Stock is re-read from the product table by uid instead of being taken from the
            // passed product; the local variable shadows the field.
            List<SdkProduct> sdkProducts = ProductDataManager.getInstance().queryProducts("uid=?", new String[]{"" + sdkProduct.getUid()});
            if (sdkProducts.size() > 0) {
                SdkProduct sdkProduct = sdkProducts.get(0);
                BigDecimal stockQt = sdkProduct.getStock();
                String stock = NumberUtil.formatDecimal(stockQt);
                stockTv.setText(stock);
            }
        } else {
            stockTv.setText("**");
        }

        // Example: qty null and showStock false starts at 0; qty null and showStock true starts at
        // the stock value.
        BigDecimal startQty = qty;
        if (startQty == null) {
            if (showStock) {
                startQty = sdkProduct.getStock();
            } else {
                startQty = BigDecimal.ZERO;
            }
        }
        qtyTv.setText(NumberUtil.formatDecimal(startQty));
        // Each quantity edit sets amount = qty × price, e.g. 3 × 2.50 gives 7.50. That write
        // triggers priceWatcher, which posts price = 7.50 / 3 = 2.50 back.
        qtyTv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                purchaseAmountTv.setText(NumberUtil.formatAmount(NumberUtil.parseDecimal(s.toString()).multiply(NumberUtil.parseDecimal(priceTv.getText().toString()))));
            }
        });

        // Initial price and amount are written before their watchers are attached, so these writes
        // do not trigger cross-updates.
        BigDecimal buyPrice = resolveBuyPrice();
        purchaseAmountTv.setText(NumberUtil.formatAmount(startQty.multiply(buyPrice)));
        priceTv.setText(NumberUtil.formatAmount(buyPrice));

        // The names are crossed: purchaseAmountWatcher sits on the price view and rewrites the
        // amount, and priceWatcher sits on the amount view and rewrites the price.
        priceTv.addTextChangedListener(purchaseAmountWatcher);
        purchaseAmountTv.addTextChangedListener(priceWatcher);

        //设置显示商品买入价 若无权限则不显示购入价格、购入金额输入框
        if (AppState.sellingData.mode == 9) {
            if (AppState.hasAuth(1376879633495704861L)) {
                currentPriceLl.setVisibility(View.VISIBLE);
                if (ConfigUtil.showPurchaseAmount() || ConfigUtil.editPurchaseAmount()) {
                    purchaseAmountLl.setVisibility(View.VISIBLE);
                } else {
                    purchaseAmountLl.setVisibility(View.GONE);
                }
            } else {
                currentPriceLl.setVisibility(View.GONE);
                purchaseAmountLl.setVisibility(View.GONE);
            }
        }

        // Deferred until after the view is attached; at that point the scale setup below has
        // already run, so weightController can be handed the keyboard.
        rootView.post(new Runnable() {
            @Override
            public void run() {
                numberKeyboard = AppendNumberKeyboard.getInstance();
                numberKeyboard.setInputType(0);
                numberKeyboard.setInputView(qtyTv);
                numberKeyboard.setActionListener(new AppendNumberKeyboard.ActionListener() {
                    @Override
                    public boolean onAction(Intent data) {
                        // Becomes true only for action type -1 and turns the event into type -1.
                        boolean clear = false;

                        // A null intent is a confirm. A failed stock check returns false and
                        // leaves the panel open.
                        if (data == null) {
                            BigDecimal qty = NumberUtil.parseDecimal(qtyTv.getText().toString());
                            if (!StockChecker.checkStockAllowed(qty, product.getSdkProduct())) {
                                return false;
                            }

                            // The product is changed before the zero-quantity check, so a rejected
                            // confirm leaves these values in it.
                            product.setQty(qty);

                            BigDecimal price = NumberUtil.parseDecimal(priceTv.getText().toString());
                            product.getSdkProduct().setBuyPrice(price);

                            if (null != selectedUnit) {
                                product.setProductUnitName(selectedUnit.getSyncProductUnit().getName());
                                product.setProductUnitUid(selectedUnit.getSyncProductUnit().getUid());
                            }

                            // The base-unit conversion runs only when the unit row is visible, the
                            // mode is 9 or 4, and the config flag is on.
                            if (unitLl.getVisibility() == View.VISIBLE
                                    && (AppState.sellingData.mode == 9 || AppState.sellingData.mode == 4)) {
                                if (ConfigUtil.flowInBaseUnit()) {
                                    convertToBaseUnit(product);
                                }
                            }

                            // Checked after conversion, so a quantity that converts to zero is
                            // also rejected.
                            if (product.getQty().signum() == 0) {
                                showToast(R.string.qty_error);
                                return false;
                            }
                        } else {
                            // Type 1 stores the marker quantity and flag; type 2 only closes
                            // without posting; other values fall through and post type 1 with
                            // quantity, price and unit unchanged.
                            int type = data.getIntExtra("actionType", 0);
                            if (type == 1) {
                                product.setQty(NumberUtil.MARKER_QTY);
                                product.setFlag(-993684);
                            } else if (type == -1) {
                                clear = true;
                            } else if (type == 2) {
                                requireActivity().onBackPressed();
                                return true;
                            }
                        }

                        // The panel closes before the event is posted; the event carries the
                        // product, its position and the type.
                        requireActivity().onBackPressed();

                        ProductSelectedEvent event = new ProductSelectedEvent();
                        event.setType(clear ? -1 : 1);
                        event.setProduct(product);
                        event.setPosition(position);
                        BusProvider.getInstance().post(event);


                        return true;
                    }

                });
                // The shared keyboard is placed as a child fragment in the keyboard container.
                getChildFragmentManager().beginTransaction()
                        .add(R.id.keyboard_ll, numberKeyboard)
                        .commit();

                if (weightController != null) {
                    weightController.setKeyboard(numberKeyboard);
                }

                // Gives the root focus so key events arrive with the quantity row shown as active.
                rootView.setFocusableInTouchMode(true);
                rootView.requestFocus();
                currentStockLl.setActivated(true);
            }
        });

        // 秤处理
        if (ConfigUtil.useScale()) {
            if (null != sdkProduct && sdkProduct.isWeighting()
                    && AppState.sellingData.mode != 5) {
                if (weightController == null) {
                    weightController = new CountListener();
                }
                weightController.bind(qtyTv, sdkProduct);
                if (selectedUnit != null) {
                    weightController.setUnitName(selectedUnit.getSyncProductUnit().getName());
                }
                qty_title_tv.setText(R.string.weight);
            }
        }

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Frees the scale binding when the view goes away.
        if (null != weightController) {
            weightController.release();
        }
    }

    /**
     * Finds the unit whose uid matches the product's unit uid. A missing or zero uid, or no match,
     * uses the mode default, and a null default falls back to the base unit. With no units
     * selectedUnit is left untouched.
     */
    public void bindProduct(Product product) {
        this.product = product;
        this.sdkProduct = product.getSdkProduct();
        qty = product.getQty();

        units = sdkProduct.getSdkProductUnits();
        if (units.size() > 0) {
            Long productUnitUid = product.getProductUnitUid();
            if (null == productUnitUid || productUnitUid == 0) {
                //无指定单位时取默认单位
                selectDefaultUnit();
            } else {
                for (SdkProductUnit unit : units) {
                    // Both uids are compared as long values after unboxing the product's uid.
                    long unitUid = unit.getSyncProductUnit().getUid();
                    if (unitUid == productUnitUid) {
                        selectedUnit = unit;
                        break;
                    }
                }

                if (selectedUnit == null) {
                    selectDefaultUnit();
                }
            }

            if (selectedUnit == null) {
                selectedUnit = sdkProduct.getBaseUnit();
            }
        }
    }

    /**
     * Runs on price edits and posts two tasks in order: first it detaches priceWatcher and sets
     * amount = price × qty, then it reattaches it. This way the amount write does not bounce back
     * into a price recalculation.
     */
    TextWatcher purchaseAmountWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(final Editable s) {
            purchaseAmountTv.post(new Runnable() {
                @Override
                public void run() {
                    purchaseAmountTv.removeTextChangedListener(priceWatcher);
                    BigDecimal qty = NumberUtil.parseDecimal(qtyTv.getText().toString());
                    BigDecimal price = NumberUtil.parseDecimal(s.toString());
                    purchaseAmountTv.setText(NumberUtil.formatAmount(price.multiply(qty)));
                }
            });
            purchaseAmountTv.post(new Runnable() {
                @Override
                public void run() {
                    purchaseAmountTv.addTextChangedListener(priceWatcher);
                }
            });
        }
    };

    /**
     * Runs on amount edits with the same detach-write-reattach pair. Price = amount ÷ qty to 2
     * decimals half-up, e.g. 10 ÷ 3 = 3.33. A zero quantity resets the price to resolveBuyPrice
     * instead of dividing.
     */
    TextWatcher priceWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(final Editable s) {
            priceTv.post(new Runnable() {
                @Override
                public void run() {
                    priceTv.removeTextChangedListener(purchaseAmountWatcher);
                    BigDecimal qty = NumberUtil.parseDecimal(qtyTv.getText().toString());
                    if (qty.compareTo(BigDecimal.ZERO) == 0) {
                        BigDecimal price = resolveBuyPrice();
                        priceTv.setText(NumberUtil.formatAmount(price));
                    } else {
                        BigDecimal sum = NumberUtil.parseDecimal(s.toString());
                        priceTv.setText(NumberUtil.formatAmount(sum.divide(qty, 2, BigDecimal.ROUND_HALF_UP)));
                    }
                }
            });
            priceTv.post(new Runnable() {
                @Override
                public void run() {
                    priceTv.addTextChangedListener(purchaseAmountWatcher);
                }
            });
        }
    };

    /**
     * Uses the product's buy price. In mode 4 it uses the flow-out price instead, unless the
     * product is listed in updatedProducts, meaning its price was changed by hand.
     */
    private BigDecimal resolveBuyPrice() {
        BigDecimal buyPrice;

        boolean isHandUpdate = false;
        for (Product p : AppState.sellingData.updatedProducts) {
            if (p.getSdkProduct().equals(product.getSdkProduct())) {
                isHandUpdate = true;
                break;
            }
        }

        buyPrice = product.getSdkProduct().getBuyPrice();
        if (AppState.sellingData.mode == 4 && !isHandUpdate) {
            buyPrice = sdkProduct.getFlowOutPrice();
        }

        return buyPrice;
    }
}
