/*
 * Single-method contract: dispatch takes an int code and an object and returns an int.
 */
package Calvatec.ICQ.Dialog;

interface Dispatcher {
    int dispatch(int code, Object o);
}
