/*
 * Abstract ManagerInterface that keeps a replaceable ManagerInterface for subclasses to wrap.
 */
package com.obrelin.login.business.macro

abstract class DecoratorShape(var managerInterface: ManagerInterface) : ManagerInterface
