/*
 * Mutable carrier from a line editor to the stock-document screen, filled by setters before
 * posting.
 */
package cn.valririo.www.otto;

import cn.valririo.www.mo.Product;

/**
 * A line edited in a stock document: type 1 the product as entered, -1 clear it; position is its
 * place in the list (-1 a new line).
 */
public class ProductSelectedEvent {
    private int type;
    private Product product;
    /**
     * Index into the document's list; with -1 the product is added as a new line rather than
     * replacing one.
     */
    private int position;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Product getProduct() {
        return product;
    }

    public void setProduct(Product product) {
        this.product = product;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
