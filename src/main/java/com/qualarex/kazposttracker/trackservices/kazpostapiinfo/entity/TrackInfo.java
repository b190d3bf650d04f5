/*
 * Read-only details of a shipment: sender and receiver as nested Person values (name, country,
 * address), and the package's type, category and weight. The weight is held as a String, so any
 * unit or format stays as received. Fields that are never set stay null.
 */
package com.qualarex.kazposttracker.trackservices.kazpostapiinfo.entity;

/**
 * The Kazpost API's information on a shipment: who sends it, who receives it, and the package.
 */
public class TrackInfo {
    private Person sender;
    private Person receiver;
    private String packageType;
    private String packageCategory;
    private String packageWeight;

    public Person getSender() {
        return sender;
    }

    public Person getReceiver() {
        return receiver;
    }

    public String getPackageType() {
        return packageType;
    }

    public String getPackageCategory() {
        return packageCategory;
    }

    public String getPackageWeight() {
        return packageWeight;
    }

    public static class Person {
        private String name;
        private String country;
        private String address;

        public String getName() {
            return name;
        }

        public String getCountry() {
            return country;
        }

        public String getAddress() {
            return address;
        }
    }
}
