package com.almevio.stub;

/** Stand-in for the mini SDK's /sdkmini/ endpoints, answered from in-memory state. */
final class MiniStub extends StubServer.Handler {
    @Override
    String answer(String path, String query, String body) {
        return null;
    }
}
