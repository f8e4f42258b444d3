package com.almevio.stub;

/** Stand-in for com.valnonor.sdk's /sdkapicoupon/ and /appview/ endpoints, answered from in-memory state. */
final class ValnonorStub extends StubServer.Handler {
    @Override
    String answer(String path, String query, String body) {
        return null;
    }
}
