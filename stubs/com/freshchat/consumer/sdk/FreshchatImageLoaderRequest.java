/*
 * Stand-in for the chat SDK's image request, which no served package provides.
 */
package com.freshchat.consumer.sdk;

public class FreshchatImageLoaderRequest {
}
