package com.almevio.stub;

/** Stand-in for Wsdk's /sdkstandard/ endpoints, answered from in-memory state. */
final class StandardStub extends StubServer.Handler {
    @Override
    String answer(String path, String query, String body) {
        return null;
    }
}
