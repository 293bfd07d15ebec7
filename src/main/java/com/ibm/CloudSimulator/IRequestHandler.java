package com.ibm.CloudSimulator;

/**
 * Interface to be implemented by a cloud simulator module for handling of requests from users 
 * and HPFA requests
 *
 */

public interface IRequestHandler {

	/**
	 * Each HPFA carries its own host, action and inject time.
	 */
	void handleAmRequest(HPFA am);

	void handleUserRequest(UserRequest userRequest);

}
