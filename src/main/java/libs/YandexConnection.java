package libs;

/**
 * Marks a {@link BaseHttp} connection that talks to the Yandex disk service
 * ({@link BaseHttp#isYandex()} tests for it).
 */
public interface YandexConnection {
}
