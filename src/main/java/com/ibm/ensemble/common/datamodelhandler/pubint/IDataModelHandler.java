package com.ibm.ensemble.common.datamodelhandler.pubint;

import com.ibm.ensemble.common.handler.RegisteredHandler;

/**
 * The handler that keeps the pool's data model in step with executed plans.
 */
public interface IDataModelHandler extends RegisteredHandler {
}
