package com.torrizo.candice.async;

/**
 * Interface that allows callback methods to be passed from classes that implement AsyncTask.
 * Method is implemented by the classes when the AsyncTask is calling.
 * Used for classes that wish to be called back with a response from the AsyncTask.
 */
public interface AsyncResponse<T> {
    /**
     * Receives the task's result; T is the result's type.
     */
    void processFinish(T response);
}
