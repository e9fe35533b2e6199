/*
 * Checks two pageable helpers: findMatchingPageableParameter, which takes a handler parameter and
 * returns the Pageable parameter of the same method or null, and the isOneIndexedParameters
 * property of the HATEOAS pageable resolver. The fixture methods cover one Pageable, two qualified
 * Pageables and none.
 */
package ch.gardato.hateoas.data

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test
import org.springframework.beans.factory.annotation.Qualifier
import org.springframework.core.MethodParameter
import org.springframework.data.domain.Pageable
import org.springframework.data.web.HateoasPageableHandlerMethodArgumentResolver
import org.springframework.data.web.findMatchingPageableParameter
import org.springframework.data.web.isOneIndexedParameters

class PageableFrontsTest {
    fun one(pageable: Pageable, assembler: Any) {}
    fun two(@Qualifier("a") a: Pageable, @Qualifier("b") b: Pageable, @Qualifier("b") assembler: Any) {}
    fun none(assembler: Any) {}

    /**
     * Finds the fixture method by name among the public methods and wraps the parameter at the
     * zero-based index; an unknown name makes first throw.
     */
    private fun param(name: String, index: Int) = MethodParameter(javaClass.methods.first { it.name == name }, index)

    @Test
    fun findMatchingPageableParameter() {
        assertEquals(param("one", 0), findMatchingPageableParameter(param("one", 1)))
        // Of the two Pageables, the one whose qualifier "b" matches the assembler's qualifier is
        // picked, so index 1 and not 0.
        assertEquals(param("two", 1), findMatchingPageableParameter(param("two", 2)))
        assertNull(findMatchingPageableParameter(param("none", 0)))
    }

    @Test
    fun isOneIndexedParameters() {
        val resolver = HateoasPageableHandlerMethodArgumentResolver()
        assertEquals(false, resolver.isOneIndexedParameters)
        resolver.setOneIndexedParameters(true)
        assertEquals(true, resolver.isOneIndexedParameters)
    }
}
