package com.belralin.transfer;

public interface StatusCode {
	int BUFFERSIZE = 2048;
	int SEND_IMAGE = 1; // to send a photo

	int ON_LINE = 2; // to check that sever is online
	int OK = 6; // reply message

	int SHUT_DOWN_SERVER = 3;
	int DISCONNET = 4;// to disconnect server

	int SEND_PHOTO = 5; // ready to receive the photo

	int DISCONNET_SERVER = 7;// disconnect this client to server

	int RECEIVE_PHOTO_END = 8;// to check whether the photo is received

	int SEND_PHOTO_END = 9;
	
	int SEND_PATH = 11;
}
