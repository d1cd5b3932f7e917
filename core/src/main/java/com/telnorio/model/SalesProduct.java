package com.telnorio.model;

/**
 * What a customer orders: a production product under its sales id.
 */
public class SalesProduct extends Item {
    private ProductionProduct productionProduct;

    public SalesProduct(String id, ProductionProduct productionProduct, String description) {
        super(id, description);
        this.productionProduct = productionProduct;
    }

    public ProductionProduct getProductionProduct() {
        return productionProduct;
    }
}
