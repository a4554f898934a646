/*
 * Read-only tree of nested types: the top level holds a string and two branches, Crbt with two Pop
 * entries and Order with one, and each Pop wraps a single content string.
 */
package com.prinedor.data.entity;

/**
 * The server's tariff indicator, kept as JSON under SPUtils "Indicator".
 */
public class IndicatorBean {
    private String noRightsOrder;
    private Crbt crbt;
    private Order order;

    public String getNoRightsOrder() {
        return noRightsOrder;
    }

    public Crbt getCrbt() {
        return crbt;
    }

    public Order getOrder() {
        return order;
    }

    public static class Crbt {
        private Pop pop;
        /**
         * A second Pop of the same shape as pop, read independently of it.
         */
        private Pop again_pop;

        public Pop getPop() {
            return pop;
        }

        public Pop getAgain_pop() {
            return again_pop;
        }
    }

    public static class Order {
        private Pop pop;

        public Pop getPop() {
            return pop;
        }
    }

    public static class Pop {
        private String content;

        public String getContent() {
            return content;
        }
    }
}
