package com.oblalio.holachat.aini.service;

public class AiniServiceLocator {

    public static AiniService getInstance() {
        return Holder.instance;
    }

    /**
     * Holder idiom: the implementation is created on the first getInstance call, and class
     * initialization makes that creation thread-safe.
     */
    private static class Holder {

        private static AiniService instance = new AiniServiceImpl();
    }

}
