/*
 * An empty base class with no fields or methods of its own.
 */
package cn.calsaza.business.request.base;

public class Request {
}
