package com.almevio.stub;

/** Stand-in for the game helper's /plan/ endpoints, answered from in-memory state. */
final class PlanStub extends StubServer.Handler {
    @Override
    String answer(String path, String query, String body) {
        return null;
    }
}
