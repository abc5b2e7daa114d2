/*
 * Runs a raw database query in the background from a SqlQueryEntity passed as the only task
 * parameter, returns a TaskResult, and leaves the query result or error text in retObj for the
 * caller.
 */
package com.norrovan.tplus.task;

import com.norrovan.tplus.db.sqlite.sql.SqlQueryEntity;
import com.norrovan.tplus.network.GenericTask;
import com.norrovan.tplus.network.TaskParams;
import com.norrovan.tplus.network.TaskResult;

public class CommonTask extends GenericTask {
    /**
     * After a run this holds the query result on success, the exception message on failure, or the
     * empty string when the parameters are rejected.
     */
    public Object retObj;

    
    /* (non-Javadoc)
     * @see com.norrovan.tplus.network.GenericTask#_doInBackground(com.norrovan.tplus.network.TaskParams[])
     */
    @Override
    protected TaskResult _doInBackground(TaskParams... params) {
    	TaskResult taskResult =TaskResult.PARAM_ERROR;
    	retObj = "";
    	// Anything but exactly one TaskParams whose "param" entry is a SqlQueryEntity keeps
    	// PARAM_ERROR and runs no query.
    	if (params != null && params.length == 1) {
    		TaskParams param = params[0];
    		Object obj = param.get("param");
    		if (obj instanceof SqlQueryEntity) {
				taskResult = handleDBOperator(obj);
			}
    	}
    	
    	return taskResult;
    }

    private TaskResult handleDBOperator(Object obj) {
    	TaskResult taskResult = TaskResult.OK;
    	try {
			SqlQueryEntity entity = (SqlQueryEntity) obj;
			// The entity's where text is passed whole to its DAO's rawQuery, and the result
			// replaces the empty string set above.
			retObj = entity.getBaseDao().rawQuery(entity.getWhere());
			
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception, including one from the cast, is reported as INF_INVOKE_ERROR instead
			// of being thrown out of the task.
			taskResult = TaskResult.INF_INVOKE_ERROR;
			retObj = e.getMessage();
		}
    	
    	return taskResult;
    }
}
