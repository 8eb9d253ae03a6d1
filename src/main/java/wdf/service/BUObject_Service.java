/*
 * Declares no methods, so implementing it adds no obligations.
 */
package wdf.service;

public interface BUObject_Service {
}
