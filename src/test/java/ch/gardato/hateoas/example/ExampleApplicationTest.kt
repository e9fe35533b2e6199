/*
 * Starts the example app on a random port and checks the HAL output end to end. The single person
 * carries absolute self and people links. The collection embeds every person under personList,
 * each with its own self link in list order.
 */
package ch.gardato.hateoas.example

import org.junit.jupiter.api.Test
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.boot.test.context.SpringBootTest
import org.springframework.boot.test.web.server.LocalServerPort
import org.springframework.hateoas.MediaTypes
import org.springframework.test.web.reactive.server.WebTestClient

@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class ExampleApplicationTest(@Autowired val client: WebTestClient, @LocalServerPort val port: Int) {
    @Test
    fun people() {
        val base = "http://localhost:$port/people"
        // The links hold host and port, so the expected hrefs are built from the injected port.
        client.get().uri("/people/1").exchange().expectHeader().contentType(MediaTypes.HAL_JSON).expectBody()
            .jsonPath("$._links.self.href").isEqualTo("$base/1")
            .jsonPath("$._links.people.href").isEqualTo(base)
        client.get().uri("/people").exchange().expectBody()
            .jsonPath("$._embedded.personList[*]._links.self.href").isEqualTo(people.map { "$base/${it.id}" })
    }
}
